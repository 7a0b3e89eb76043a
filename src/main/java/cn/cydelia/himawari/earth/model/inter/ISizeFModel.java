/*
 * Supplies three integer percentages and saves them from a Bundle.
 */
package cn.cydelia.himawari.earth.model.inter;

import android.os.Bundle;

public interface ISizeFModel {

    int getPercentLeft();

    int getPercentTop();

    int getPercentShow();

    void saveData(Bundle bundle);
}

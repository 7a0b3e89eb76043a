/*
 * Contract for a presenter with two operations: a version check and an image unzip step.
 */
package cn.cydelia.himawari.earth.presenter.inter;

public interface IMainAPresenter {
   void checkNewVersion();

   void unzipImage();
}

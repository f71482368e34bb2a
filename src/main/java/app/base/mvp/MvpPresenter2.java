package app.base.mvp;

/** The same contract as MvpPresenter, under the name most presenter contracts extend. */
public interface MvpPresenter2<V> extends MvpPresenter<V> {
}

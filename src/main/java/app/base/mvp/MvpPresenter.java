package app.base.mvp;

import android.os.Bundle;

import co.valmera.app.data.network.retrofit.RetrofitException;

/**
 * A presenter bound to one view at a time. Screens attach and detach it under any of the three
 * name pairs.
 */
public interface MvpPresenter<V> {
    void onAttach(V mvpView);

    void onDetach();

    void attachView(V mvpView);

    void detachView();

    void attach(V mvpView);

    void detach();

    void handleError(RetrofitException error, Bundle bundle, String apiTag);

    void handleApiError(RetrofitException error, Bundle bundle, String apiTag);

    /** The title a screen shows when it was given none; null when it has no such title. */
    default String getDefaultTitle() {
        return null;
    }

    /** Where the file at this URL downloads from: the URL itself unless a presenter signs it. */
    default String getDownloadUrl(String fileUrl) {
        return fileUrl;
    }

    /** How many files of this name the user attached; presenters whose screens attach files count them. */
    default int getAttachmentCount(String attachmentName) {
        throw new UnsupportedOperationException("This presenter does not count attachments");
    }

    default void incrementAttachmentCount(String attachmentName) {
        throw new UnsupportedOperationException("This presenter does not count attachments");
    }

    /** The file name at the end of a path or URL: "a/b/c.pdf" gives "c.pdf". */
    default String getFileName(String attachment) {
        return attachment.substring(attachment.lastIndexOf("/") + 1);
    }

    /** The extension with its dot: "c.pdf" gives ".pdf"; "" when there is none. */
    default String getFileExtension(String attachment) {
        int dot = attachment.lastIndexOf(".");
        return dot < 0 ? "" : attachment.substring(dot);
    }
}

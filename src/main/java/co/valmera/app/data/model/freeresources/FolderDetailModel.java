/*
 * Wraps one study-material folder with its id, name and the attachments it holds. The outer model
 * only exposes the nested FolderDetail, and neither class declares setters, so callers can only
 * read the folder. getAttachments returns the held list itself.
 */
package co.valmera.app.data.model.freeresources;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.Attachment;

/** A study-material folder with its files (GET v2/attachments/{folderId}). */
public class FolderDetailModel {
    private FolderDetail folderDetail;

    public FolderDetail getFolderDetail() {
        return folderDetail;
    }

    public static class FolderDetail {
        /**
         * A primitive int, so an absent id reads as 0, not null.
         */
        private int id;
        private String name;
        private ArrayList<Attachment> attachments;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }
    }
}

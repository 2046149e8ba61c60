/*
 * Holds one history entry of an assignment: message, date, status, notes, and an attached file's
 * name, size and path. Nothing in the class assigns these fields, so a new instance returns null
 * from every getter. fileSize is text, not a number.
 */
package com.galridex.reader.entities;

public class AssignmentHistoryEntity implements java.io.Serializable {
    private String message;
    private String date;
    private String status;
    private String notes;
    private String fileName;
    private String fileSize;
    private String filePath;

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getNotes() {
        return notes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

}

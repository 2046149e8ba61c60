package com.galridex.reader.activity;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the system's storage documents provider (com.android.externalstorage.documents), which
 * Robolectric has not got: it serves the device's storage folder as a document tree, a document id being
 * "primary:" and the path below that folder, as in the tree URI the system's folder picker answers with.
 * Only what DocumentFile's tree calls use: a document's name, type and children, and its file opened.
 * {@link Registration} (robolectric.properties) registers it when the app first reads a tree URI.
 */
public class StorageDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The tree URI the folder picker gives for a folder of the device's storage. */
    public static Uri treeUri(File folder) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId(folder));
    }

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    private static String documentId(File file) {
        return "primary:" + root().toPath().relativize(file.toPath());
    }

    private static File file(String documentId) throws FileNotFoundException {
        File file = new File(root(), documentId.substring(documentId.indexOf(':') + 1));
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document (tree/ID/document/DOC) or its children (.../DOC/children), with the columns asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor documents = new MatrixCursor(projection);
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            File[] children = "children".equals(uri.getLastPathSegment()) ? file.listFiles() : new File[]{file};
            for (File child : children != null ? children : new File[0]) {
                documents.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId(child))
                        .add(Document.COLUMN_DISPLAY_NAME, child.getName())
                        .add(Document.COLUMN_MIME_TYPE, type(child))
                        .add(Document.COLUMN_SIZE, child.length())
                        .add(Document.COLUMN_LAST_MODIFIED, child.lastModified())
                        .add(Document.COLUMN_FLAGS, 0);
            }
        } catch (FileNotFoundException e) {
            // no such document: no rows
        }
        return documents;
    }

    private static String type(File file) {
        return file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        try {
            return type(file(DocumentsContract.getDocumentId(uri)));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("documents are not created here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("documents are not changed here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("documents are not deleted here");
    }

    /** Registers the provider, as the system holds it, when the app first reads a tree URI of its authority. */
    @Implements(DocumentsContract.class)
    public static class Registration {
        @Implementation
        protected static String getTreeDocumentId(Uri treeUri) {
            if (AUTHORITY.equals(treeUri.getAuthority()) && ShadowContentResolver.getProvider(treeUri) == null) {
                Robolectric.buildContentProvider(StorageDocumentsProvider.class).create(AUTHORITY);
            }
            return reflector(Contract.class).getTreeDocumentId(treeUri);
        }

        @ForType(DocumentsContract.class)
        interface Contract {
            @Static
            @Direct
            String getTreeDocumentId(Uri treeUri);
        }
    }
}

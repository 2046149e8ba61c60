// Stand-in for the meeting SDK's ConfAppProtos: plain values of its app messages: an app's id and name, a cloud document, and a page of a cloud document search (its ids, in bytes as the native core sends them)
package com.belrozo.videobox.confapp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.google.protobuf.InvalidProtocolBufferException;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    public static class ConfAppItem {
        private final String id, name;

        public ConfAppItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() { return id; }
        public String getName() { return name; }
    }

    /** A cloud document of the meeting (the stand-in's documents are DocShareValidator.CloudDoc). */
    public static class CloudDocumentItem {
    }

    public static class CloudDocumentSearchResultItem {
        private final int pageSize, pageNumber, totalRecords;
        private final List<String> docList;

        public CloudDocumentSearchResultItem(int pageSize, int pageNumber, int totalRecords, List<String> docList) {
            this.pageSize = pageSize;
            this.pageNumber = pageNumber;
            this.totalRecords = totalRecords;
            this.docList = docList;
        }

        public int getPageSize() { return pageSize; }
        public int getPageNumber() { return pageNumber; }
        public int getTotalRecords() { return totalRecords; }
        public List<String> getDocListList() { return docList; }

        /**
         * Writes four big-endian ints, then each id in DataOutputStream's modified UTF-8, unlike a
         * protobuf message, which writes wire format; an id over 65535 encoded bytes throws
         * IllegalStateException here.
         */
        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                out.writeInt(pageSize);
                out.writeInt(pageNumber);
                out.writeInt(totalRecords);
                out.writeInt(docList.size());
                for (String id : docList) out.writeUTF(id);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        /**
         * Reads only this layout, not protobuf wire bytes.
         */
        public static CloudDocumentSearchResultItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                int pageSize = in.readInt(), pageNumber = in.readInt(), totalRecords = in.readInt(), n = in.readInt();
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < n; i++) ids.add(in.readUTF());
                return new CloudDocumentSearchResultItem(pageSize, pageNumber, totalRecords, ids);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException("not a cloud document search result: " + e);
            }
        }
    }
}

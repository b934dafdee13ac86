package com.cz.meetprint.resp;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Response of the update check. It is Serializable so it can go into an Intent extra or a Bundle.
 */
public class UpdateResp extends ResponseInfo implements Serializable {

    /**
     * result : {"releaseNotes":"[v2.0.0]\n\n* [new] check for updates\n* [change] refactor ResumableUpload\n* [removed] remove SettingsActivity\n* [removed] remove ui module","file":{"url":"http://updates.example/App-release.apk","size":3861861},"force":0,"version":"2.0.0"}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Release payload. Its fields are public and read directly. It must stay Serializable because
     * the outer class serializes it through result.
     */
    public static class ResultBean implements Serializable {
        /**
         * releaseNotes : [v2.0.0]

         * * [new] check for updates
         * * [change] refactor ResumableUpload
         * * [removed] remove SettingsActivity
         * * [removed] remove ui module
         * file : {"url":"http://updates.example/App-release.apk","size":3861861}
         * force : 0
         * version : 2.0.0
         */

        public String releaseNotes;
        /**
         * Inside UpdateResp the simple name File means the nested class below, not java.io.File.
         */
        public File file;
        public int force;
        public String version;

        @Override
        @NotNull
        public String toString() {
            return "ResultBean{" +
                    "releaseNotes='" + releaseNotes + '\'' +
                    ", file=" + file +
                    ", force=" + force +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    /**
     * Download entry of a release. The size is a long, so values above 2147483647 still fit.
     */
    public static class File implements Serializable {
        /**
         * url : http://updates.example/App-release.apk
         * size : 3861861
         */

        public String url;
        public long size;

        @Override
        @NotNull
        public String toString() {
            final StringBuilder sb = new StringBuilder("File{");
            sb.append("url='").append(url).append('\'');
            sb.append(", size=").append(size);
            sb.append('}');
            return sb.toString();
        }
    }
}

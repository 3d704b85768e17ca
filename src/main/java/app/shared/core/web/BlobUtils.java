package app.shared.core.web;

/** Turns a blob: download into script that the page runs to open the blob's data as a data: URL. */
public final class BlobUtils {
    private BlobUtils() { }

    public static String resolveBlob(String blobUrl) {
        String url = blobUrl.replace("\\", "\\\\").replace("'", "\\'");
        return "javascript:(function(){var x=new XMLHttpRequest();x.open('GET','" + url + "',true);x.responseType='blob';"
                + "x.onload=function(){if(this.status==200){var r=new FileReader();"
                + "r.onloadend=function(){window.location.href=r.result;};r.readAsDataURL(this.response);}};x.send();})()";
    }
}

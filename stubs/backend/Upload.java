// Stand-in for the app's PHP backend: a file received in a multipart request.
package backend;

public final class Upload {

    /** The form field name, e.g. "pic[]". */
    public final String name;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String name, String fileName, String contentType, byte[] bytes) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}

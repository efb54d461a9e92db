// Stand-in for the app's PHP backend: one endpoint, answering a request with JSON text.
package backend;

public interface Endpoint {

    String handle(Req r) throws Exception;
}

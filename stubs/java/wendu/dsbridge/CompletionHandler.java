// Stand-in for DSBridge-Android (wendu.dsbridge): returns an asynchronous result to the calling script.
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();
}

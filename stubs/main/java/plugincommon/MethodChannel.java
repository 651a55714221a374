package plugincommon;

/**
 * Replacement for the UI toolkit's method channel: a named channel on the messenger that takes the
 * UI side's calls through its handler and invokes methods on the UI side.
 */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, MethodChannelResult result);
    }

    public interface MethodChannelResult {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final Messenger messenger;
    private final String name;

    public MethodChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, MethodChannelResult callback) {
        messenger.invokeOnUiSide(new MethodCall(method, arguments), callback);
    }
}

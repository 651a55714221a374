package plugincommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UI engine's messenger, with the UI side played by its callers: send delivers a
 * method call to the Java side's channel of that name and returns the reply; what the Java side
 * invokes lands in received. Calls travel as objects, with no byte codec.
 */
public class Messenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /**
     * The calls that the Java side invoked on the UI side, in order.
     */
    public final List<MethodCall> received = new ArrayList<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void invokeOnUiSide(MethodCall call, MethodChannel.MethodChannelResult callback) {
        received.add(call);
        if (callback != null) {
            callback.success(null);
        }
    }

    /**
     * The UI side's call: returns the reply, "error code: message" for an error, or
     * "notImplemented" when the channel has no handler or the handler has no such method.
     */
    public Object send(String channel, String method, Object arguments) {
        Object[] reply = {"notImplemented"};
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.MethodChannelResult() {
                @Override
                public void success(Object result) {
                    reply[0] = result;
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply[0] = "error " + errorCode + ": " + errorMessage;
                }

                @Override
                public void notImplemented() {
                }
            });
        }
        return reply[0];
    }
}

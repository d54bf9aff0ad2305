// Page side of the JsBridge replacement (stubs/com/github/lzyzsd/jsbridge): the page calls
// WebViewJavascriptBridge.callHandler(name, data, callback) and registerHandler(name, handler).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var seq = 0;
    var bridge = {
        callHandler: function (name, data, callback) {
            var id = '';
            if (typeof callback === 'function') {
                id = 'js_' + (++seq);
                callbacks[id] = callback;
            }
            window.JsBridgeNative.send(name, data == null ? '' : String(data), id);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        _onReply: function (id, data) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback(data);
            }
        },
        _onCall: function (name, data, id) {
            var reply = function (answer) {
                if (id) {
                    window.JsBridgeNative.reply(id, answer == null ? '' : String(answer));
                }
            };
            var handler = handlers[name];
            if (handler) {
                handler(data, reply);
            } else {
                reply('');
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = bridge;
    document.dispatchEvent(event);
})();

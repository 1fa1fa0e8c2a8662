/*
 * Base for request callbacks that turn a RequestMessage reply into a success, error or failure
 * call. handleResponse reads the header code: 0 decodes the body with the request's parser and
 * calls onSuccess; any other code parses the body as a SendError and calls onError. A missing
 * reply, a timeout, an error code and an exception all end in onFailure. Each handler records its
 * creation time and a 20000 ms timeout, which RequestCallbackQueue compares against.
 */
package com.drasatia.talk.im.request;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.codec.BaseRequestHandler;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;

public abstract class ResponseHandler<T extends BaseRequestHandler, TRes> implements RequestCallback<ImProto.RequestMessage> {
    protected static String TAG = "ResponseHandler";
    protected T request;
    protected String name;
    protected long startTime;
    protected long timeout;

    @Override
    public void onResult(ImProto.RequestMessage requestMessage) {
        handleResponse(requestMessage);
    }

    public String getName() {
        return name;
    }

    /**
     * The cast is unchecked; the runtime type is whatever the request's parseResponse returns.
     */
    protected TRes decodeResponse(ByteString byteString) {
        return (TRes) request.parseResponse(byteString);
    }

    protected ImProto.ImSession getResponseHeader(ImProto.RequestMessage requestMessage) {
        return requestMessage.getHeader();
    }

    public ResponseHandler(T request) {
        TAG = getClass().getName();
        this.request = request;
        name = request.getKey();
        // The timeout clock starts when the handler is built, not when it is registered, so time
        // spent before registering counts.
        startTime = System.currentTimeMillis();
        timeout = 20000L;
    }

    public void handleResponse(ImProto.RequestMessage requestMessage) {
        // A null message or null body counts as a failure, not as an error reply.
        if (requestMessage == null || requestMessage.getBody() == null) {
            onFailure();
            return;
        }
        ImProto.ImSession header = getResponseHeader(requestMessage);
        ByteString byteString = requestMessage.getBody();
        if (header.getCode() == 0) {
            TRes tRes = decodeResponse(byteString);
            onSuccess(header, tRes);
        } else {
            LogUtil.w(TAG, "receiver error-->" + header.getCode());
            ImProto.SendError errResponse = request.parseAck(byteString);
            onError(header, errResponse);
        }
    }

    @Override
    public void onTimeout() {
        onFailure();
    }

    @Override
    public void onErrorCode(ResultCode resultCode) {
        if (resultCode != null) {
            LogUtil.w(TAG, "error code-->" + resultCode.name());
        }
        onFailure();
    }

    @Override
    public void onException(Exception e) {
        if (e != null) {
            LogUtil.w(TAG, "exception");
            e.printStackTrace();
        }
        onFailure();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    /**
     * 其他类型的失败，包括异常，超时等
     */
    public abstract void onFailure();

    public abstract void onError(ImProto.ImSession header, ImProto.SendError error);

    public abstract void onSuccess(ImProto.ImSession header, TRes tRes);
}

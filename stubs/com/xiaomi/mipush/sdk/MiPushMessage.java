/* Stand-in for the Xiaomi push SDK, which no registry serves: a push message holding its fields, with only the getters this project calls. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String messageId;
    private final String topic;
    private final String alias;
    private final String content;

    public MiPushMessage(String messageId, String topic, String alias, String content) {
        this.messageId = messageId;
        this.topic = topic;
        this.alias = alias;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", topic=" + topic + ", alias=" + alias
                + ", content=" + content + "}";
    }
}

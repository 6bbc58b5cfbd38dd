/*
 * Carries one immutable result code from the payment flow to EventBus subscribers.
 */
package com.fensazo.feedbacklib.bean;

/**
 * Posted on EventBus when a payment ends; 111 means the VIP data were refreshed after a payment.
 */
public class MessageZF {
    private final int result;

    public MessageZF(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}

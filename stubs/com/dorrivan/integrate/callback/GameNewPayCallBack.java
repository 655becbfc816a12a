package com.dorrivan.integrate.callback;

/** Stand-in of the channel SDK's callback (the SDK itself is not rebuilt here). */
public interface GameNewPayCallBack {
    void paySuccess();
    void payFail();
    void payCancel();
    void payTransactionId(String transactionId);
}

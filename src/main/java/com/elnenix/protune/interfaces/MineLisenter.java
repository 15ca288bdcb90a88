/*
 * Mine-tab calls to its host: a cancelled login or payment, the pay popup, membership state.
 */
package com.elnenix.protune.interfaces;

/**
 * What the mine tab asks of its activity.
 */
public interface MineLisenter {
    /**
     * @param type 0 a login, 1 a payment was cancelled
     */
    void cancleLoginOrPay(int type);

    void startPayPop();

    void updateMember(boolean isMember);
}

/*
 * Registers itself on the default EventBus, hands one login reply and one pay reply to WeChat, and
 * expects both as MessageEvents: the login with type 2 carrying its state and code, the pay with
 * type 1 carrying its state.
 */
package com.elnenix.protune.wxapi;

import static org.junit.Assert.assertEquals;

import com.elnenix.protune.WeChat;
import com.elnenix.protune.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's replies, handed over its own channel, come out as MessageEvents. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<MessageEvent> events = new ArrayList<>();

    /**
     * With the default thread mode EventBus delivers on the posting thread, so both events are in
     * the list before unregister and can be checked at once.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Test
    public void loginAndPayRepliesBecomeEvents() {
        EventBus.getDefault().register(this);
        WeChat.loginReply(0, "abc");
        WeChat.payReply(-2);
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.size());
        assertEquals("0", events.get(0).getState());
        assertEquals(2, events.get(0).getLoginType());
        assertEquals("abc", events.get(0).getCode());
        assertEquals("-2", events.get(1).getState());
        assertEquals(1, events.get(1).getLoginType());
    }
}

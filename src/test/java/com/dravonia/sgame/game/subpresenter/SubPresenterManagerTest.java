/*
 * Checks that SubPresenterManager initialises each registered presenter, passes a dispatched event
 * to the presenters in registration order until one returns false, and releases all of them. Each
 * fake presenter writes its calls into the shared seen list, so one assertion on that list checks
 * the whole order.
 */
package com.dravonia.sgame.game.subpresenter;

import com.dravonia.sgame.app.base.IEventPresenter;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.BaseProtecal;
import com.dravonia.sgame.game.protecal.ProtecalHead;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SubPresenterManagerTest {

    /**
     * Every fake's calls, logged in the order they happen; the test compares this list as a whole.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * goOn is what onDealReciveData returns. True lets the manager pass the event on, and false is
     * expected to stop it there.
     */
    private IEventPresenter presenter(final String name, final boolean goOn) {
        return new IEventPresenter() {
            @Override
            public boolean init() {
                seen.add(name + " init");
                return true;
            }

            @Override
            public boolean release(boolean isReboot) {
                seen.add(name + " release");
                return true;
            }

            @Override
            public boolean onDealReciveData(EventReciveData data) {
                // Logs the message number of the parsed protocol, 1009 in the test.
                seen.add(name + " " + data.getProtecal().getMsg());
                return goOn;
            }
        };
    }

    @Test
    public void eventsGoToThePresentersInOrderUntilOneStops() {
        SubPresenterManager manager = new SubPresenterManager();
        manager.registPresenter(presenter("a", true));
        manager.registPresenter(presenter("b", false));
        manager.registPresenter(presenter("c", true));
        EventReciveData quit = new EventReciveData(new ProtecalHead(1009, 0, 1, 7, 0, 1, 0, 0, 0),
                BaseProtecal.parse(1009, "{\"uid\":5000001}"));
        // b returns false, so c never logs the event, but release still reaches c.
        manager.dispatch(quit);
        manager.release();
        assertEquals(Arrays.asList("a init", "b init", "c init", "a 1009", "b 1009",
                "a release", "b release", "c release"), seen);
    }
}

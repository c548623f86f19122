/*
 * Checks BaseTrigger's comparisons by wiring one to a DefaultSignaler and pushing values through
 * it, with signal reporting for each value whether the trigger performed. Tests that need a fresh
 * trigger call setUp again, since comparison and values stay set on the old one.
 */
package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.game.signaler.DefaultSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BaseTriggerTest {

    private DefaultSignaler signaler;
    private BaseTrigger trigger;
    private List<Object> fired;

    @Before
    public void setUp() {
        signaler = new DefaultSignaler();
        fired = new ArrayList<>();
        // An empty anonymous subclass, so BaseTrigger's own comparison logic is what runs.
        trigger = new BaseTrigger() {
        };
        trigger.setEnabled(true);
        trigger.setTriggerPerform(new Trigger.TriggerPerform() {
            @Override
            public void onTrigger(Trigger t) {
                fired.add(t);
            }
        });
        signaler.addListener(trigger);
    }

    /**
     * A value counts as fired when the fired list grew during its triggerValue call.
     */
    private List<Boolean> signal(Object... values) {
        List<Boolean> result = new ArrayList<>();
        for (Object value : values) {
            int before = fired.size();
            signaler.triggerValue(value);
            result.add(fired.size() > before);
        }
        return result;
    }

    @Test
    public void singleValueComparisonsFireOnTheirSideOfTheValue() {
        String[] comparisons = {"==", ">", ">=", "<", "<="};
        // Rows follow the comparisons, columns the inputs 4.5, 5.0 and 6 against the value 5; for
        // ">=" that is false, true, true.
        List<List<Boolean>> expected = Arrays.asList(
                Arrays.asList(false, true, false),
                Arrays.asList(false, false, true),
                Arrays.asList(false, true, true),
                Arrays.asList(true, false, false),
                Arrays.asList(true, true, false));
        for (int i = 0; i < comparisons.length; i++) {
            // A fresh signaler and trigger per comparison, so no earlier setting leaks in.
            setUp();
            trigger.setComparison(comparisons[i]);
            trigger.setValue(5);
            assertEquals(comparisons[i], expected.get(i), signal(4.5, 5.0, 6));
        }
    }

    @Test
    public void rangeIsInclusiveAndSetMatchesItsMembers() {
        trigger.setComparison("between");
        trigger.setRangeValue(new RangeValue<>(new Double[]{1.0, 5.0}));
        // Both ends are included and an int 1 matches like a double: 0.5 and 5.01 fall outside, 1
        // and 5.0 inside.
        assertEquals(Arrays.asList(false, true, true, false), signal(0.5, 1, 5.0, 5.01));

        setUp();
        trigger.setTriggerComparison(Trigger.TriggerComparison.WithinSet);
        trigger.setValues(Arrays.asList("FRONT", "BACK"));
        // Membership is checked per value, whatever the order of the set.
        assertEquals(Arrays.asList(true, false, true), signal("BACK", "LEFT", "FRONT"));
    }

    @Test
    public void enumSignalComparesByOrdinalWithANumber() {
        trigger.setComparison("==");
        trigger.setValue(1);
        // NONE is expected not to equal 1 and RECOGNIZED to equal it.
        assertEquals(Arrays.asList(false, true), signal(Signaler.State.NONE, Signaler.State.RECOGNIZED));
    }

    @Test
    public void noComparisonDisabledTriggerOrMissingValueNeverFires() {
        trigger.setValue(5);
        // With no comparison set, even the exact value 5 does not fire.
        assertEquals(Arrays.asList(false, false), signal(5, 6));

        trigger.setComparison(">=");
        trigger.setEnabled(false);
        assertEquals(Arrays.asList(false), signal(6));

        trigger.setEnabled(true);
        // A null signal neither fires nor stops the next valid one from firing.
        assertEquals(Arrays.asList(false, true), signal(null, 6));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownComparisonIsRejected() {
        trigger.setComparison("=>");
    }
}

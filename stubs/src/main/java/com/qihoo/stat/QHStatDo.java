package com.qihoo.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside statistics library: keeps each event (name and params) in order, in
 * memory, where the real library would upload them.
 */
public class QHStatDo {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void event(String name, Map<String, String> params) {
        EVENTS.add(params == null ? name : name + " " + params);
    }

    public static List<String> events() {
        return EVENTS;
    }
}

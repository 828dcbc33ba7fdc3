/*
 * Maps four fixed 128-bit UUID strings of a general purpose service and its characteristics to
 * display names, filled once in the static block and read through lookup.
 */
package com.example.fnirs.communication;

import java.util.HashMap;

/**
 * Maps the GATT attribute UUIDs of GPP to readable names.
 */
public class GPPGattAttributes {

    /**
     * The map is filled only in the static initializer below, before any lookup can run.
     */
    private static HashMap<String, String> attributes = new HashMap<>();
    public static String GENERAL_PURPOSE_SERVICE = "00001800-dab3-4f5e-836c-d0c0377c3536";
    public static String GENERAL_PURPOSE_CONTROL = "00002a00-dab3-4f5e-836c-d0c0377c3536";
    public static String GENERAL_PURPOSE_INDICATION = "00002a01-dab3-4f5e-836c-d0c0377c3536";
    public static String GENERAL_PURPOSE_NOTIFICATION = "00002a02-dab3-4f5e-836c-d0c0377c3536";


    static {


        // General Purpose Profile
        // Services.
        attributes.put(GENERAL_PURPOSE_SERVICE, "General Purpose Service");
        // Characteristics.
        attributes.put(GENERAL_PURPOSE_CONTROL, "General Purpose Control");
        attributes.put(GENERAL_PURPOSE_INDICATION, "General Purpose Indication");
        attributes.put(GENERAL_PURPOSE_NOTIFICATION, "General Purpose Notification");
    }

    /**
     * An exact, case-sensitive string match is needed, and any other UUID yields defaultName.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}

/*
 * Reads the five typed arrays a script passes under the "actionlist" key into static Java arrays
 * and returns them in a map. decode pulls the five sub-arrays out of the container. loadBuffers
 * fills the static fields, and packBuffers lists those arrays followed by the action count.
 * wrapActionList puts that list back under "actionlist". All V8 handles, including the incoming
 * object, are closed before decode returns, so callers must not use data afterwards.
 */
package com.dorrobex.canvas;

import com.dorrobex.a.buffer.V8Buffers;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unpacks the five typed arrays of a script-side action list into reusable Java arrays.
 */
public class ActionListDecoder {
    /**
     * Static arrays shared by every decode call. Each is passed to readTypedArray and then
     * replaced by whatever that call returns.
     */
    private static int[] intValues = new int[10];
    private static double[] doubleValues = new double[10];
    private static boolean[] booleanValues = new boolean[10];
    private static String[] stringValues = new String[10];
    private static int[] indexValues= new int[10];

    /**
     * The count returned is the length of the first array only. buffers must hold at least five
     * entries.
     */
    private static int loadBuffers(V8Array[] buffers) {
        intValues = (int[])V8Buffers.readTypedArray(buffers[0],1,intValues);
        doubleValues = (double[])V8Buffers.readTypedArray(buffers[1],2,doubleValues);
        booleanValues = (boolean[])V8Buffers.readTypedArray(buffers[2],3,booleanValues);
        stringValues = (String[])V8Buffers.readTypedArray(buffers[3],4,stringValues);
        indexValues = (int[])V8Buffers.readTypedArray(buffers[4],1,indexValues);
        return buffers[0].length();
    }

    /**
     * The list holds the static arrays themselves, not copies. Positions are fixed: indices 0 to 4
     * are the arrays and index 5 is the action count.
     */
    private static List<Object> packBuffers(int actionsNumber) {
        List<Object> buffers = new ArrayList<>();
        buffers.add(intValues);
        buffers.add(doubleValues);
        buffers.add(booleanValues);
        buffers.add(stringValues);
        buffers.add(indexValues);
        buffers.add(actionsNumber);
        return buffers;
    }

    public static Map<String, Object> decode(V8Object data) {
        V8Array v8Buffers = data.getArray("actionlist");
        V8Array[] buffers = ActionListDecoder.extractArrays(v8Buffers);

        // Stays null if loading or packing throws; the exception is printed and the caller
        // receives null.
        Map<String,Object> actions = null;
        try {
            int actionsNumber = ActionListDecoder.loadBuffers(buffers);
            List<Object> actionList = packBuffers(actionsNumber);
            actions = ActionListDecoder.wrapActionList(actionList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the five sub-arrays, their container
            // and the incoming object.
            ActionListDecoder.closeArrays(buffers);
            v8Buffers.close();
            data.close();
        }

        return actions;
    }

    private static Map<String, Object> wrapActionList(List<Object> buffers) {
        Map<String, Object> packed = new HashMap<>();
        packed.put("actionlist", buffers);
        return packed;
    }

    private static V8Array[] extractArrays(V8Array buffers) {
        V8Array[] external = new V8Array[5];

        for(int i = 0; i < external.length; ++i) {
            external[i] = buffers.getArray(i);
        }

        return external;
    }

    private static void closeArrays(V8Array[] arrays) {
        for (V8Array array : arrays) {
            array.close();
        }
    }
}

/*
 * Sorts AndroidIds.TaskInfo entries for a Comparator-based sort, placing the highest priority
 * first.
 */
package com.baidu.sec.privacy.util;

import java.util.Comparator;

// Orders by descending priority, preferred entries first on a tie.
public class TaskOrderComparator implements Comparator {
   public TaskOrderComparator(AndroidIds ids) {
   }

   public int compareTask(AndroidIds.TaskInfo first, AndroidIds.TaskInfo second) {
      // Example: priorities 3 and 5 give 2, so the second entry sorts first. Equal priorities with
      // only the first entry preferred give -1.
      int diff = second.priority - first.priority;
      return diff != 0 ? diff : (first.preferred && second.preferred ? 0 : (first.preferred ? -1 : (second.preferred ? 1 : diff)));
   }

   @Override
   public int compare(Object first, Object second) {
      return compareTask((AndroidIds.TaskInfo) first, (AndroidIds.TaskInfo) second);
   }
}

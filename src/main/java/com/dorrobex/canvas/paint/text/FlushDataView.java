/*
 * Reads typed values out of four flat arrays, one per kind (double, boolean, string, int), using a
 * schema built from a string of type codes that can nest lists with '[' and ']'. The schema maps
 * each list number and position to a ValueRef that gives the kind and its index in that kind's
 * array; list 0 is the top level and each '[' opens the next number. A view holds the shared
 * arrays, the list number it reads and per-kind offsets, and withSchema must be called before any
 * read. Chaining views through withSchema advances the offsets by the previous schema's totals, so
 * consecutive records can sit in the same arrays. Nested lists come back as one child view that is
 * reused for every list.
 */
package com.dorrobex.canvas.paint.text;

import java.util.ArrayList;
import java.util.List;

public class FlushDataView implements DataFrame {
	/**
	 * Holds the four per-kind arrays shared by a view and its nested views; reads use plain array
	 * indexing, so an index past the end throws ArrayIndexOutOfBoundsException.
	 */
	public static class ValueArrays {
		private boolean[] booleans;
		private double[] doubles;
		private int[] ints;
		private String[] strings;

		public ValueArrays(double[] doubles, boolean[] booleans, String[] strings, int[] ints) {
			this.doubles = doubles;
			this.booleans = booleans;
			this.strings = strings;
			this.ints = ints;
		}

		private double getDouble(int i) {
			return this.doubles[i];
		}

		// kind: 0 double, 1 boolean, 2 string, 3 int; anything else yields null
		private Object getValue(int kind, int index) {
			if (kind == 0) {
				return this.doubles[index];
			} else if (kind == 1) {
				return this.booleans[index];
			} else if (kind == 2) {
				return this.strings[index];
			} else if (kind == 3) {
				return this.ints[index];
			}
			return null;
		}

		private boolean getBoolean(int index) {
			return booleans[index];
		}

		private String getString(int index) {
			return strings[index];
		}

		private int getInt(int index) {
			return ints[index];
		}
	}

	/**
	 * kind 0 to 3 selects the double, boolean, string or int array, and index is the position in
	 * it; kind 4 is a nested list whose index is its list number, and kind 5 is an unknown value.
	 */
	public static class ValueRef {
		int index;
		int kind;
	}

	public static abstract class Schema {
		abstract int getArrayLength(int arrayIndex);

		abstract int getBoolCount();

		abstract int getDoubleCount();

		abstract int getIntCount();

		abstract ValueRef getSlot(int arrayIndex, int slotIndex);

		abstract int getStringCount();
	}

	private static class SchemaLayout extends Schema {
	    /**
	     * The next* counters hand out sequential indexes per kind, and list numbers, while
	     * parsing; the *Count fields are per-kind totals across all levels.
	     */
	    int boolCount = 0;
	    int nextBool = 0;
	    int doubleCount = 0;
	    int nextDouble = 0;
	    int intCount = 0;
	    int nextInt = 0;
	    int stringCount = 0;
	    int nextString = 0;
	    int nextArray = 0;
	    private final int[] lengths;
	    private final ValueRef[][] slots;

		public SchemaLayout(char[] typeCodes) {
			this.slots = buildSlots(typeCodes);
			this.lengths = computeLengths(this.slots);
		}

		// Type codes: D double, B boolean, S string, I int, '[' ... ']' nested list, '?' unknown.
		// Returns the number of codes consumed for this level.
		private int parseSlots(ValueRef[][] slotsArray, int currentIndex, int startPos, char[] typeCodes) {
	        // For "D[SI]B", list 0 gets D (double 0), a slot pointing at list 1, and B (boolean
	        // 0); list 1 gets S (string 0) and I (int 0).
	        final java.util.List<ValueRef> onThisDepth = new java.util.ArrayList<>();
	        int arrayIndex = currentIndex;
	        for (int k = startPos; k < typeCodes.length; k++) {
	            final ValueRef ref = new ValueRef();
	            if (typeCodes[k] == 'D') {
	                ref.kind = 0;
	                ref.index = this.nextDouble++;
	            } else if (typeCodes[k] == 'B') {
	                ref.kind = 1;
	                ref.index = this.nextBool++;
	            } else if (typeCodes[k] == 'S') {
	                ref.kind = 2;
	                ref.index = this.nextString++;
	            } else if (typeCodes[k] == 'I') {
	                ref.kind = 3;
	                ref.index = this.nextInt++;
	            } else if (typeCodes[k] == '[') {
	                arrayIndex = ++this.nextArray;
	                // The call returns the codes it consumed, including the closing ']', so in
	                // "D[SI]B" k moves from 1 to 4 and the loop's k++ lands on B.
	                k += parseSlots(slotsArray, arrayIndex, k + 1, typeCodes);
	                ref.kind = 4;
	                ref.index = arrayIndex;
	            } else if (typeCodes[k] == ']') {
	                // ']' closes this level without adding a slot for itself.
	                slotsArray[currentIndex] = onThisDepth.toArray(new ValueRef[onThisDepth.size()]);
	                return k - startPos + 1;
	            } else if (typeCodes[k] == '?') {
	                ref.kind = 5;
	                ref.index = 0;
	            }
	            // A character outside the listed codes still adds a slot, with kind 0 and index 0
	            // from the field defaults.
	            onThisDepth.add(ref);
	        }
	        slotsArray[currentIndex] = onThisDepth.toArray(new ValueRef[onThisDepth.size()]);
	        // Reaching the end without a ']' consumes the whole code string.
	        return typeCodes.length;
	    }

		/**
		 * lengths[i] is the slot count of list i, e.g. {3, 2} for "D[SI]B".
		 */
		private int[] computeLengths(ValueRef[][] valueRefs) {
			int[] lengths = new int[valueRefs.length];
			int i = 0;
			while (true) {
				if (i >= valueRefs.length) {
					return lengths;
				}
				lengths[i] = valueRefs[i].length;
				i = i + 1;
			}
		}

		private ValueRef[][] buildSlots(char[] typeCodes) {
			// Sized by countArrays so that every list number handed out during parsing has a row.
			ValueRef[][] slots = new ValueRef[countArrays(typeCodes)][];
			parseSlots(slots, 0, 0, typeCodes);
			int length = typeCodes.length;
			int i = 0;
			// Totals cover the whole code string at every depth; "D[SI]B" counts one of each kind.
			while (true) {
				if (i < length) {
					char c = typeCodes[i];
					if (c == 'D') {
						this.doubleCount++;
					} else if (c == 'B') {
						this.boolCount++;
					} else if (c == 'S') {
						this.stringCount++;
					} else if (c == 'I') {
						this.intCount++;
					}
					i = i + 1;
				} else {
					return slots;
				}
			}
		}

		private int countArrays(char[] typeCodes) {
			// One row for the top level plus one per '[', so "D[SI]B" gives 2.
			int j = 1;
			for (char c : typeCodes) {
				if (c == '[') {
					j++;
				}
			}
			return j;
		}

		@Override
		public int getBoolCount() {
			return this.boolCount;
		}

		@Override
		public int getArrayLength(int arrayIndex) {
			return this.lengths[arrayIndex];
		}

		@Override
		public ValueRef getSlot(int arrayIndex, int slotIndex) {
			return this.slots[arrayIndex][slotIndex];
		}

		@Override
		public int getDoubleCount() {
			return this.doubleCount;
		}

		@Override
		public int getIntCount() {
			return this.intCount;
		}

		@Override
		public int getStringCount() {
			return this.stringCount;
		}

	}

	private Schema schema;
	private ValueArrays values;
	/**
	 * Base added to a slot's index, per kind: 0 double, 1 boolean, 2 string, 3 int.
	 */
	private int[] offsets;
	/**
	 * Number of the list this view reads; 0 is the top level.
	 */
	private int position;
	private FlushDataView nested;

	public FlushDataView(int position, ValueArrays valueArrays) {
		this.nested = null;
		this.offsets = new int[4];
		this.values = valueArrays;
		this.position = position;
	}

	public static Schema createSchema(char[] typeCodes) {
		return new SchemaLayout(typeCodes);
	}

	// Offsets accumulate the value counts of the previous view so indexes continue after it.
	@Override
	public DataFrame withSchema(Schema messageSchema, DataFrame dataAccessor) {
		// schema starts null, so this must run before any read. A null previous view resets
		// offsets to zero; otherwise the previous schema's totals are added to the current offsets
		// in place. E.g. a previous schema with two doubles and one int turns {0,0,0,0} into
		// {2,0,0,1}, so this view's first double reads doubles[2]. Nested views share this same
		// array and see the new offsets too.
		if (dataAccessor == null) {
			this.offsets = new int[4];
		} else if (dataAccessor instanceof FlushDataView) {
			FlushDataView previous = (FlushDataView) dataAccessor;
			this.offsets[0] += previous.schema.getDoubleCount();
			this.offsets[1] += previous.schema.getBoolCount();
			this.offsets[2] += previous.schema.getStringCount();
			this.offsets[3] += previous.schema.getIntCount();
		} else {
			throw new IllegalStateException("Previous view must be an instance of BackedFlushDataImpl.");
		}
		this.schema = messageSchema;
		return this;
	}

	@Override
	public Object getValue(int index) {
		ValueRef valueRef = this.schema.getSlot(this.position, index);
		if (valueRef.kind == 4) {
			// A single nested view is reused and repositioned to the requested list on each call.
			if (this.nested == null) {
				this.nested = new FlushDataView(valueRef.index, this.values);
			}
			// Any list object returned earlier by this view now reads the new list, so finish with
			// one before asking for another; toList does this by converting each nested view right
			// away.
			this.nested.position = valueRef.index;
			// Sharing offsets and schema keeps nested reads aligned with the parent's record.
			this.nested.offsets = this.offsets;
			this.nested.schema = this.schema;
			return this.nested;
		} else if (valueRef.kind != 5) {
			// e.g. kind 2 with slot index 0 and offsets[2] of 3 reads strings[3].
			return this.values.getValue(valueRef.kind, valueRef.index + this.offsets[valueRef.kind]);
		} else {
			throw new IllegalArgumentException("Cannot access unknown value.");
		}
	}

	@Override
	public List<?> toList() {
		// Builds a fresh ArrayList on each call, with nested lists converted recursively and
		// scalars boxed; an empty list yields an empty ArrayList.
		List arrayList = new ArrayList();
		for (int i = 0; i < size(); i++) {
			Object value = getValue(i);
			if (value instanceof DataAccessor) {
				value = ((DataAccessor) value).toList();
			}
			arrayList.add(value);
		}
		return arrayList;
	}

	@Override
	public int size() {
		// Counts the slots of this view's list in the schema, not the values stored in the arrays.
		return this.schema.getArrayLength(this.position);
	}

	@Override
	public DataAccessor getList(int index) {
		if (this.schema.getSlot(this.position, index).kind == 4) {
			return (DataAccessor) getValue(index);
		}
		throw new IllegalArgumentException("Index " + index + " is not a List.");
	}

	@Override
	public float getFloat(int index) {
		ValueRef slot = this.schema.getSlot(this.position, index);
		if (slot.kind == 0) {
			// The stored double is narrowed to float, so any precision beyond float is lost.
			return (float) this.values.getDouble(slot.index + this.offsets[0]);
		}
		throw new IllegalArgumentException("Index " + index + " is not a double.");
	}

	@Override
	public boolean getBoolean(int index) {
		ValueRef slot = this.schema.getSlot(this.position, index);
		if (slot.kind == 1) {
			return this.values.getBoolean(slot.index + this.offsets[1]);
		}
		throw new IllegalArgumentException("Index " + index + " is not a boolean.");
	}

	@Override
	public String getString(int index) {
		ValueRef slot = this.schema.getSlot(this.position, index);
		if (slot.kind == 2) {
			return this.values.getString(slot.index + this.offsets[2]);
		}
		throw new IllegalArgumentException("Index " + index + " is not a string.");
	}

	@Override
	public int getInt(int index) {
		ValueRef slot = this.schema.getSlot(this.position, index);
		if (slot.kind == 3) {
			return this.values.getInt(slot.index + this.offsets[3]);
		}
		throw new IllegalArgumentException("Index " + index + " is not an integer.");
	}
}

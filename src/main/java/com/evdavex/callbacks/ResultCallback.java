/*
 * Package-private callback interface that receives an untyped result object and a success flag.
 */
package com.evdavex.callbacks;

interface ResultCallback { void onResult(Object o, boolean success); }

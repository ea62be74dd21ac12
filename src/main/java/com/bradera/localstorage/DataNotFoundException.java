package com.bradera.localstorage;

/**
 * Thrown by BraderaStorageInputStream when the key has no data row.
 */
public class DataNotFoundException extends Exception {

}

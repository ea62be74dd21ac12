/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bradera.service;

class SlinkDataDownloadExecutor$Empty {

}

/*
 * Declares an empty package-private class with no members.
 */
package com.bradera.service;

class PPFUploadExecutor$Empty {}

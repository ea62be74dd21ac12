/*
 * Declares an empty package-private class with no members.
 */
package bradera.crypto.util;

class Placeholder
{
}

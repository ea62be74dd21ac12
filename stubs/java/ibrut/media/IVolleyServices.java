// Stand-in for a callback interface of an outside networking library that no registry serves:
// the one callback the code implements.
package ibrut.media;

public interface IVolleyServices {
    /** Called with the result of a request. */
    interface IVolleyFinish<T> {
        void volleyCallback(T result);
    }
}

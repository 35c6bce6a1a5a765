/*
 * Plain event object carrying a single int position, set once by its constructor.
 */
package cn.evsato.meitian.event;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}

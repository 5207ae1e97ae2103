/*
 * Carries an optional text, which stays null when the no-argument constructor is used.
 */
package tech.bravotec.vidya.events;

public class OnSocket403Received {
    public String text;

    public OnSocket403Received() {
    }

    public OnSocket403Received(String s) {
        text = s;
    }
}

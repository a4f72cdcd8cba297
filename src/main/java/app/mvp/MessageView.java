/*
 * Lets a screen show a message, either as literal text or as an int value.
 */
package app.mvp;

public interface MessageView {

    void showText(String text);
    void showMessage(int message);
}

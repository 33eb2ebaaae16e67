/*
 * Starts the erase phase with the listener's view, text and callback once the delay has passed.
 */
package app.util;

class TypewriterRestartTask implements Runnable {
    TypewriterRestartTask(TypewriterListener typewriterListener) {
        this.outer = typewriterListener;
    }

    @Override
    public void run() {
        TextAnimUtils.eraseWithCallback(outer.view, outer.text, outer.runnable);
    }

    final TypewriterListener outer;
}

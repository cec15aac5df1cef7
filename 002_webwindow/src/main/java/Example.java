import com.daldera.webwindow.WebWindow;

import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example program: a window holding one WebWindow, which loads the page named on the command
 * line (a file path or a URL); closing the window ends the program.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String page = args.length > 0 ? args[0] : "index.html";
		URL url = page.indexOf(':') > 1 ? new URL(page) : new File(page).toURI().toURL();
		// The frame and the WebWindow are built on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			WebWindow webWindow = new WebWindow();
			JFrame frame = new JFrame("WebWindow - " + url);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(webWindow);
			frame.setSize(800, 600);
			frame.setVisible(true);
			webWindow.getHTMLPane().loadPage(url);
		});
	}
}

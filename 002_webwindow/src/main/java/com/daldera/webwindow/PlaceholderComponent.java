/*
 * An empty AWT Component subclass with no behavior of its own.
 */
package com.daldera.webwindow;

import java.awt.Component;

class PlaceholderComponent extends Component {
}

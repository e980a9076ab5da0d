/*
 * A combo box offering one basic and two random layout algorithm instances, and returning the
 * chosen one as a LayoutAlgorithm.
 */
package com.evbetix.jtrain.ui.swing;

import com.evbetix.jtrain.algorithm.BasicLayoutAlgorithm;
import com.evbetix.jtrain.algorithm.LayoutAlgorithm;
import com.evbetix.jtrain.algorithm.RandomLayoutAlgorithm;

import javax.swing.JComboBox;

public class LayoutAlgorithmSelector extends JComboBox {
	LayoutAlgorithmSelector() {
		this.addItem(new BasicLayoutAlgorithm());
		this.addItem(new RandomLayoutAlgorithm());
		this.addItem(new RandomLayoutAlgorithm(true));
	}

	LayoutAlgorithm getSelectedAlgorithm() {
		// The cast holds because the constructor adds only algorithm objects; with no selection
		// this returns null.
		return (LayoutAlgorithm) this.getSelectedItem();
	}
}

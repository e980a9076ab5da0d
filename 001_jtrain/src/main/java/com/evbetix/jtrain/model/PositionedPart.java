/*
 * Pairs a part with the affine transform that positions it.
 */
package com.evbetix.jtrain.model;

import java.awt.geom.AffineTransform;

public class PositionedPart
{
	/**
	 * Fields are package-private, so only this package reads or sets them.
	 */
	Part part;
	AffineTransform transformPosition;
}

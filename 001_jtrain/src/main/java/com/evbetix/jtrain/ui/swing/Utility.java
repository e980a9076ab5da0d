/*
 * Static helpers place Swing components in a container laid out with GridBagLayout and build
 * titled option panels. Every constrain overload passes its fixed fill, anchor and weight choices
 * to constrain, which builds fresh GridBagConstraints and adds the component in one call. The
 * four-argument forms occupy a single cell, and the six-argument forms take an explicit span.
 * getNameFromClass is a separate string helper that strips the package from a class name.
 */
package com.evbetix.jtrain.ui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: Utility</p>
 * <p>Description: This class consists of static helper methods and constants
 * for laying out Swing components. </p>
 */
public class Utility {
  /**
   * Time-of-day format, e.g. "3:45PM".
   */
  protected static DateFormat formatDate = new SimpleDateFormat("h:mma");

  // GridBagLayout constraints helper
  public static void constrain(Container con, Component com1,
                        int gridx, int gridy,
                        int fill, int anchor,
                        int gridwidth, int gridheight,
                        float weightx, float weighty) {
    // A new constraints object is made on every call, so settings from one placement never leak
    // into the next.
    GridBagConstraints c = new GridBagConstraints();
    // Zero insets leave components flush against their cell edges, so any spacing has to come from
    // borders or empty components.
    c.insets = new Insets(0,0,0,0);
    c.gridx = gridx;
    c.gridy = gridy;
    c.fill = fill;
    c.anchor = anchor;
    c.gridwidth = gridwidth;
    c.gridheight = gridheight;
    // Weights decide how spare container space is divided among columns and rows. For example,
    // with two columns weighted 1 and 0, all of the extra width goes to the first column.
    c.weightx = weightx;
    c.weighty = weighty;
    // The constraints only take effect if the container's layout manager is a GridBagLayout that
    // reads them.
    con.add(com1, c);
  }

  /**
   * NoGrow means fill NONE with both weights 0: the component keeps its preferred size, its cell
   * gets no spare space, and WEST pins it to the left of the cell.
   */
  public static void constrainNoGrowLeft(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST, 1, 1, 0,0);
  }

  /**
   * Same as the single-cell form, but the component spans gridwidth columns and gridheight rows.
   */
  public static void constrainNoGrowLeft(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,
        gridwidth, gridheight, 0,0);
  }

  /**
   * Mirror of constrainNoGrowLeft, anchored EAST so the component sits at the right of its cell.
   */
  public static void constrainNoGrowRight(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,1, 1, 0,0);
  }

  public static void constrainNoGrowRight(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,
        gridwidth, gridheight, 0,0);
  }


  /**
   * CENTER anchor places the unstretched component in the middle of its cell.
   */
  public static void constrainNoGrowCenter(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,1, 1, 0,0);
  }

  public static void constrainNoGrowCenter(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,
    gridwidth, gridheight, 0,0);
  }

  /**
   * weightx 1 lets this column widen, but with fill NONE the component keeps its preferred width
   * and stays at the left edge of the wider cell.
   */
  public static void constrainGrowHorizLeft(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,1, 1, 1,0);
  }

  public static void constrainGrowHorizLeft(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,
        gridwidth, gridheight, 1,0);
  }

  /**
   * As constrainGrowHorizLeft, but the component rides the right edge of the widened cell.
   */
  public static void constrainGrowHorizRight(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,1, 1, 1,0);
  }

  public static void constrainGrowHorizRight(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,
        gridwidth, gridheight, 1,0);
  }

  /**
   * Only a spanning form exists for the centered horizontal grow, so single-cell callers pass 1,
   * 1.
   */
  public static void constrainGrowHorizCenter(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,
    gridwidth, gridheight, 1,0);
  }




  /**
   * weighty 1 gives this row spare height, while fill NONE keeps the component at its preferred
   * height, anchored at the left.
   */
  public static void constrainGrowVertLeft(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,1, 1, 0,1);
  }

  public static void constrainGrowVertLeft(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,
        gridwidth, gridheight, 0,1);
  }

  /**
   * As constrainGrowVertLeft, with the component at the right of its taller cell.
   */
  public static void constrainGrowVertRight(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,1, 1, 0,1);
  }

  public static void constrainGrowVertRight(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,
        gridwidth, gridheight, 0,1);
  }

  /**
   * Centered variant: the unstretched component sits in the middle of a row that takes extra
   * height.
   */
  public static void constrainGrowVertCenter(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,1, 1, 0,1);
  }

  public static void constrainGrowVertCenter(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,
    gridwidth, gridheight, 0,1);
  }

  /**
   * Both weights are 1, so the cell grows in both directions while the component keeps its
   * preferred size, anchored WEST.
   */
  public static void constrainGrowBothLeft(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST, 1, 1, 1,1);
  }

  public static void constrainGrowBothLeft(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.WEST,
        gridwidth, gridheight, 1,1);
  }

  /**
   * Right-anchored form of the grow-both placement.
   */
  public static void constrainGrowBothRight(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,1, 1, 1,1);
  }

  public static void constrainGrowBothRight(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.EAST,
        gridwidth, gridheight, 1,1);
  }

  /**
   * Centered form: the component floats in the middle of a cell that grows both ways.
   */
  public static void constrainGrowBothCenter(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,1, 1, 1,1);
  }

  public static void constrainGrowBothCenter(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.NONE, GridBagConstraints.CENTER,
    gridwidth, gridheight, 1,1);
  }


  //Some convenience methods

  public static void constrainExpandHoriz(Container con, Component com1, int gridx, int gridy) {
    // Unlike the Grow helpers, fill HORIZONTAL stretches the component itself across the full
    // width of its cell.
    constrain(con, com1, gridx, gridy, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1, 1, 1, 0.0f);
  }

  public static void constrainExpandHoriz(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
        gridwidth, gridheight, 1, 0.0f);
  }

  /**
   * Fill VERTICAL with weighty 1 makes the component as tall as its row, and only a single-cell
   * form is offered.
   */
  public static void constrainExpandVert(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.VERTICAL, GridBagConstraints.CENTER,
        1, 1, 0.0f, 1);
  }

  /**
   * Fill BOTH with both weights 1 lets the component take all space its cell receives, which suits
   * scroll panes and text areas.
   */
  public static void constrainExpandBoth(Container con, Component com1, int gridx, int gridy) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
        1, 1, 1, 1);
  }

  public static void constrainExpandBoth(Container con, Component com1, int gridx, int gridy, int gridwidth, int gridheight) {
    constrain(con, com1, gridx, gridy, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
        gridwidth, gridheight, 1,1);
  }

  /**
   * Creates a panel with a lowered etched, titled border.
   * @param strGroupName String
   * @return JPanel
   */
  public static JPanel getOptionPanel(String strGroupName) {
    // A LOWERED etched line looks engraved into the surface, outlining the option group.
    Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    TitledBorder title = BorderFactory.createTitledBorder(loweredetched, strGroupName);
    // The panel keeps JPanel's default FlowLayout, so callers wanting grid placement must set a
    // layout before adding children.
    JPanel panel = new JPanel();
    panel.setBorder(title);
    return panel;
  }
  
  /**
   * This returns the name of the class passed in without the package prefix,
   * so:
   *    com.evbetix.jtrain.ui.swing.NoticeDialog
   * returns 
   *    NoticeDialog
   * @param clazz
   * @return Short name of class.
   */
  public static String getNameFromClass(Class<? extends Object> clazz) {
    // getName returns the binary name. A nested class gives "Outer$Inner", which the cut leaves
    // intact.
    String strFullName = clazz.getName();
    // If there is no dot, as for a default-package class, lastIndexOf returns -1 and the +1 makes
    // the substring start at 0, so the whole name is returned.
    return strFullName.substring(strFullName.lastIndexOf(".") + 1);
  }
}

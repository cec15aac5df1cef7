package com.daldera.webwindow;

//
// container class for dividing image into horizontal and vertical tiles
//
public class TileInfo {
  int    m_nRows;
  /**
   * The fractional height of a partial tile left over at the bottom after m_nRows full tiles.
   */
  double m_vertRemainder; // you need to add something at the bottom this size

  // in order to tile the image to fill the entire bounded area
  int    m_nCols; // number of horizontal tiles needed to fill container
                     // width
  double m_horzRemainder; // you need a column on the right side to add this
                            // much
}

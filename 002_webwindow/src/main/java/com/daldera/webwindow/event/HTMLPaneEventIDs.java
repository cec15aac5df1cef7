package com.daldera.webwindow.event;

/**
 * Ids for HTMLPaneEvent. The values run 0 to 16 with no repeats, so a new id needs a value of its
 * own.
 */
public interface HTMLPaneEventIDs {
	int CONNECTING          = 0; // Starting putting contents in the document
	int PARSING             = 1; // Start parsing
	int PARSING_FINISHED    = 2; // Document has been parsed and viewed; ready to
													     //	start on the loading of other resources
	int LOADING_RESOURCES   = 3; // The main thread is loading use resources; images,
															 // applets, etc.
  int LOADING_APPLET      = 4;
  /**
   * Comes after PARSING_FINISHED and LOADING_RESOURCES, once forms, applets and images have also
   * finished.
   */
  int PAGE_LOADED         = 5; // The HTML Document and the associated forms, components, 
  											   // applets and images have finished loading
	int CONTENT_TYPE        = 6;                 
	int APPLET_STATUS_MSG   = 7;
	int POPUPMENU_TRIGGER   = 8;
	int ERROR_OCCURRED      = 9;
	int APPLET_LOADED       = 10;
	int IMAGE_LOADED        = 11;
	int IMAGE_ABORTED       = 12;
	int TOOLTIP_WILL_BE_SHOWN= 13;
	int PAGE_UNLOADED       = 14;
	int LOADING_STYLESHEET  = 15;
	int LOADING_SCRIPT      = 16;
} //interface HTMLPaneEventIDs

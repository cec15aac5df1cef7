package com.daldera.webwindow.controls;

/*
 *
 * MultipleSelectInput listener
 */

public interface SelectInputListener
{
}

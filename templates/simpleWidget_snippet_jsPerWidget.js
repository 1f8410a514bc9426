/*
 * Per-widget JavaScript of the ${widgetName} widget (${label}), included once for each use of the
 * widget on a page.
 */
var ${widgetName}Elements = document.getElementsByClassName("${widgetCssClass}");

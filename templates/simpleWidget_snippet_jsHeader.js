/*
 * Per-page JavaScript of the ${widgetName} widget (${label}), included once in the header of each
 * page that uses the widget.
 */
function ${widgetName}Init(element) {
}

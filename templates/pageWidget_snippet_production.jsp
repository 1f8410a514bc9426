<%-- Production snippet of ${widgetClass}, ${label}: ${description} --%>
<div class="${widgetClass}">
</div>

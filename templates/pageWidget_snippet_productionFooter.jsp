<%-- Production footer of ${widgetClass}, ${label}: ${description} --%>
</body>
</html>

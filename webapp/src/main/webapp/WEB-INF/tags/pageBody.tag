<%@ tag body-content="scriptless" trimDirectiveWhitespaces="true" description="Marks the page body: preview anchors inside it are written when preview anchors are enabled." %>
<%@ attribute name="rootContentItem" type="com.midadex.infront.assembler.ContentItem" %>
<%@ taglib prefix="midadex" uri="http://midadex.com/infront/web/tags" %>
<midadex:previewAnchor contentItem="${rootContentItem}" inPageBody="true"><jsp:doBody/></midadex:previewAnchor>

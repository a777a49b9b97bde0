<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders the request statistics written by StatsRenderer as an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/perf-stats">
    <html>
      <head><title>Request statistics</title></head>
      <body>
        <h1>Request statistics</h1>
        <p>Time: <xsl:value-of select="@current-time"/>. Since: <xsl:value-of select="@last-reset"/>.
          <a href="{@reset-url}">Reset</a></p>

        <h2>Requests</h2>
        <table border="1">
          <tr><th>count</th><th>throughput (/s)</th><th>median (ms)</th><th>90% (ms)</th><th>99% (ms)</th></tr>
          <tr>
            <td><xsl:value-of select="root-events-stats/@count"/></td>
            <td><xsl:value-of select="root-events-stats/@throughput"/></td>
            <td><xsl:value-of select="root-events-stats/total-time/@median"/></td>
            <td><xsl:value-of select="root-events-stats/total-time/@percentile90"/></td>
            <td><xsl:value-of select="root-events-stats/total-time/@percentile99"/></td>
          </tr>
        </table>

        <h2>Longest requests</h2>
        <table border="1">
          <tr><th>#</th><th>event</th><th>level</th><th>description</th><th>time</th><th>total (ms)</th><th>local (ms)</th></tr>
          <xsl:for-each select="worst-root-events/root-event">
            <tr>
              <td><xsl:value-of select="@id"/></td>
              <td><xsl:value-of select="@name"/></td>
              <td>0</td>
              <td><xsl:value-of select="@url"/></td>
              <td><xsl:value-of select="@timestamp"/></td>
              <td><xsl:value-of select="total-time/@value"/></td>
              <td><xsl:value-of select="local-time/@value"/></td>
            </tr>
            <xsl:for-each select="event">
              <tr>
                <td/>
                <td><xsl:value-of select="@name"/></td>
                <td><xsl:value-of select="@stack-level"/></td>
                <td><xsl:value-of select="@description"/></td>
                <td/>
                <td><xsl:value-of select="total-time/@value"/></td>
                <td><xsl:value-of select="local-time/@value"/></td>
              </tr>
            </xsl:for-each>
          </xsl:for-each>
        </table>

        <h2>Events</h2>
        <table border="1">
          <tr><th>event</th><th>calls</th><th>calls per request (min/median/max)</th>
            <th>total (ms, min/median/90%/99%/max)</th><th>local (ms, min/median/90%/99%/max)</th></tr>
          <xsl:for-each select="events-stats/event">
            <tr>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@invocations"/></td>
              <td><xsl:value-of select="concat(invocations-per-root-event/@min, ' / ', invocations-per-root-event/@median, ' / ', invocations-per-root-event/@max)"/></td>
              <td><xsl:apply-templates select="total-time"/></td>
              <td><xsl:apply-templates select="local-time"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>

  <!-- The figures of one time element, in the order of the column heading. -->
  <xsl:template match="total-time|local-time">
    <xsl:value-of select="concat(@min, ' / ', @median, ' / ', @percentile90, ' / ', @percentile99, ' / ', @max)"/>
  </xsl:template>
</xsl:stylesheet>

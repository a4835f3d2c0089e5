<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES race results report, HTML.
  Input: the ACES_RaceScoring document built by RaceScoringDocument.
  Parameters (RaceDataReportServices.writeRaceResultsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, Overall
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
    includeRacePoints        yes|no  show race points
  The report links aces-reports.css, which is copied from <system dir>/styles into the reports folder.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8" indent="yes"
      doctype-public="-//W3C//DTD HTML 4.01 Transitional//EN"/>

  <xsl:param name="organizationType" select="/ACES_RaceScoring/standings[1]/@name"/>
  <xsl:param name="includeRacerClass" select="'no'"/>
  <xsl:param name="includeRacerAffiliation" select="'no'"/>
  <xsl:param name="includeRacePoints" select="'yes'"/>

  <xsl:key name="competitor" match="competitors/competitor" use="@id"/>

  <xsl:variable name="race" select="/ACES_RaceScoring/race"/>
  <xsl:variable name="standings" select="(/ACES_RaceScoring/standings[@name = $organizationType])[1]"/>
  <xsl:variable name="twoRuns" select="$race/nRuns = 2"/>
  <xsl:variable name="showClass" select="$includeRacerClass = 'yes'"/>
  <xsl:variable name="showAffiliation" select="$includeRacerAffiliation = 'yes'"/>
  <xsl:variable name="showRacePoints" select="$includeRacePoints = 'yes'"/>

  <xsl:template match="/">
    <html>
      <head>
        <title>
          <xsl:value-of select="concat($race/date, ' ', $race/location, ' ', $race/discipline, ' - ', $standings/description)"/>
        </title>
        <link rel="stylesheet" type="text/css" href="aces-reports.css"/>
      </head>
      <body>
        <h1>Race Results</h1>
        <h2>
          <xsl:value-of select="$race/location"/>
          <xsl:text> - </xsl:text>
          <xsl:call-template name="disciplineName">
            <xsl:with-param name="code" select="$race/discipline"/>
          </xsl:call-template>
          <xsl:text> - </xsl:text>
          <xsl:value-of select="$race/date"/>
        </h2>
        <table class="header">
          <tr><td class="label">Race</td><td><xsl:value-of select="$race/raceID"/></td></tr>
          <tr><td class="label">Date</td><td><xsl:value-of select="$race/date"/></td></tr>
          <tr><td class="label">Location</td><td><xsl:value-of select="$race/location"/></td></tr>
          <tr>
            <td class="label">Discipline</td>
            <td>
              <xsl:call-template name="disciplineName">
                <xsl:with-param name="code" select="$race/discipline"/>
              </xsl:call-template>
              <xsl:value-of select="concat(' (', $race/nRuns, ' run')"/>
              <xsl:if test="$race/nRuns != 1">s</xsl:if>
              <xsl:text>)</xsl:text>
            </td>
          </tr>
          <tr><td class="label">Classes</td><td><xsl:value-of select="$race/classes"/></td></tr>
          <tr><td class="label">Courses</td><td><xsl:value-of select="$race/courses"/></td></tr>
          <tr>
            <td class="label">Scoring</td>
            <td><xsl:value-of select="concat('Season ', /ACES_RaceScoring/scoring/season, ', F = ', /ACES_RaceScoring/scoring/fValue)"/></td>
          </tr>
          <tr><td class="label">Standings</td><td><xsl:value-of select="$standings/description"/></td></tr>
        </table>
        <p class="summary">
          <xsl:call-template name="summary">
            <xsl:with-param name="summary" select="$standings/standingsSummary"/>
          </xsl:call-template>
        </p>

        <xsl:apply-templates select="$standings/groupStandings"/>

        <p class="footer">
          <xsl:value-of select="/ACES_RaceScoring/auxInfo/softwareDescription"/>
        </p>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="groupStandings">
    <h3><xsl:value-of select="description"/></h3>
    <table class="results">
      <tr>
        <th class="num">Pos</th>
        <th class="num">Bib</th>
        <th>Name</th>
        <xsl:if test="$showClass"><th>Class</th></xsl:if>
        <xsl:if test="$showAffiliation"><th>Affiliation</th></xsl:if>
        <xsl:if test="$twoRuns">
          <th class="num">Run 1</th>
          <th class="num">Run 2</th>
        </xsl:if>
        <th class="num">Total</th>
        <th class="num">Points</th>
        <xsl:if test="$showRacePoints"><th class="num">Race Pts</th></xsl:if>
      </tr>
      <xsl:apply-templates select="racerResult"/>
    </table>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <tr>
      <xsl:if test="not(position)">
        <xsl:attribute name="class">unqualified</xsl:attribute>
      </xsl:if>
      <td class="num">
        <xsl:value-of select="position"/>
        <xsl:if test="position/@tie = 'yes'">T</xsl:if>
      </td>
      <td class="num"><xsl:value-of select="$c/bib"/></td>
      <td>
        <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
        <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
      </td>
      <xsl:if test="$showClass"><td><xsl:value-of select="$c/class"/></td></xsl:if>
      <xsl:if test="$showAffiliation"><td><xsl:value-of select="$c/affiliation"/></td></xsl:if>
      <xsl:if test="$twoRuns">
        <td class="num"><xsl:value-of select="$c/run1"/></td>
        <td class="num"><xsl:value-of select="$c/run2"/></td>
      </xsl:if>
      <td class="num"><xsl:value-of select="$c/result"/></td>
      <td class="num"><xsl:value-of select="wcPoints"/></td>
      <xsl:if test="$showRacePoints"><td class="num"><xsl:value-of select="racePoints"/></td></xsl:if>
    </tr>
  </xsl:template>

  <xsl:template name="summary">
    <xsl:param name="summary"/>
    <xsl:variable name="all" select="$summary/competitorSummary[@category = 'all']"/>
    <xsl:value-of select="concat($all/@nStarters, ' starters, ', $all/@nQualifiers, ' finishers')"/>
    <xsl:for-each select="$summary/competitorSummary[@category != 'all']">
      <xsl:choose>
        <xsl:when test="@category = 'F'">; women </xsl:when>
        <xsl:otherwise>; men </xsl:otherwise>
      </xsl:choose>
      <xsl:value-of select="concat(@nStarters, ' starters, ', @nQualifiers, ' finishers')"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template name="disciplineName">
    <xsl:param name="code"/>
    <xsl:choose>
      <xsl:when test="$code = 'SL'">Slalom</xsl:when>
      <xsl:when test="$code = 'GS'">Giant Slalom</xsl:when>
      <xsl:when test="$code = 'SG'">Super G</xsl:when>
      <xsl:when test="$code = 'DH'">Downhill</xsl:when>
      <xsl:when test="$code = 'SC'">Super Combined</xsl:when>
      <xsl:when test="$code = 'AC'">Alpine Combined</xsl:when>
      <xsl:when test="$code = 'P'">Parallel</xsl:when>
      <xsl:otherwise><xsl:value-of select="$code"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>

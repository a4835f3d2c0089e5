<?xml version="1.0" encoding="UTF-8"?>
<!--
  ACES race results report, XSL-FO for PDF (rendered by Apache FOP 0.20.5 in
  RaceDataReportServices.generateFormattedReport).
  Input: the ACES_RaceScoring document built by RaceScoringDocument.
  Parameters (RaceDataReportServices.writeRaceResultsReports):
    organizationType         name of the standings to report (standings/@name), e.g. ByClass, ByGender, Overall
    includeRacerClass        yes|no  show each racer's class
    includeRacerAffiliation  yes|no  show each racer's affiliation
    includeRacePoints        yes|no  show race points
  FOP 0.20.5: only absolute column widths (no percentages, no table-layout auto), base-14 fonts.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:output method="xml" encoding="UTF-8" indent="no"/>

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
    <fo:root font-family="Helvetica" font-size="9pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="8.5in" page-height="11in"
            margin-top="0.5in" margin-bottom="0.5in" margin-left="0.5in" margin-right="0.5in">
          <fo:region-body margin-top="0.3in" margin-bottom="0.4in"/>
          <fo:region-before extent="0.3in"/>
          <fo:region-after extent="0.3in"/>
        </fo:simple-page-master>
      </fo:layout-master-set>

      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-before">
          <fo:block font-size="8pt" text-align="end" color="#555555">
            <xsl:value-of select="concat($race/raceID, ' - ', $standings/description)"/>
          </fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="8pt" text-align="center" color="#555555">
            <xsl:value-of select="/ACES_RaceScoring/auxInfo/softwareDescription"/>
            <xsl:text> - page </xsl:text>
            <fo:page-number/>
          </fo:block>
        </fo:static-content>

        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold" space-after="2pt">Race Results</fo:block>
          <fo:block font-size="12pt" font-weight="bold" space-after="6pt">
            <xsl:value-of select="$race/location"/>
            <xsl:text> - </xsl:text>
            <xsl:call-template name="disciplineName">
              <xsl:with-param name="code" select="$race/discipline"/>
            </xsl:call-template>
            <xsl:text> - </xsl:text>
            <xsl:value-of select="$race/date"/>
          </fo:block>

          <fo:table table-layout="fixed" space-after="6pt">
            <fo:table-column column-width="1in"/>
            <fo:table-column column-width="6.5in"/>
            <fo:table-body>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Race'"/>
                <xsl:with-param name="value" select="$race/raceID"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Date'"/>
                <xsl:with-param name="value" select="$race/date"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Location'"/>
                <xsl:with-param name="value" select="$race/location"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Discipline'"/>
                <xsl:with-param name="value">
                  <xsl:call-template name="disciplineName">
                    <xsl:with-param name="code" select="$race/discipline"/>
                  </xsl:call-template>
                  <xsl:value-of select="concat(' (', $race/nRuns, ' run')"/>
                  <xsl:if test="$race/nRuns != 1">s</xsl:if>
                  <xsl:text>)</xsl:text>
                </xsl:with-param>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Classes'"/>
                <xsl:with-param name="value" select="$race/classes"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Courses'"/>
                <xsl:with-param name="value" select="$race/courses"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Scoring'"/>
                <xsl:with-param name="value" select="concat('Season ', /ACES_RaceScoring/scoring/season, ', F = ', /ACES_RaceScoring/scoring/fValue)"/>
              </xsl:call-template>
              <xsl:call-template name="headerRow">
                <xsl:with-param name="label" select="'Standings'"/>
                <xsl:with-param name="value" select="$standings/description"/>
              </xsl:call-template>
            </fo:table-body>
          </fo:table>

          <fo:block font-size="8pt" color="#444444" space-after="4pt">
            <xsl:call-template name="summary">
              <xsl:with-param name="summary" select="$standings/standingsSummary"/>
            </xsl:call-template>
          </fo:block>

          <xsl:apply-templates select="$standings/groupStandings"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template name="headerRow">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <fo:table-row>
      <fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$label"/></fo:block></fo:table-cell>
      <fo:table-cell><fo:block><xsl:value-of select="$value"/></fo:block></fo:table-cell>
    </fo:table-row>
  </xsl:template>

  <xsl:template match="groupStandings">
    <fo:block font-size="11pt" font-weight="bold" space-before="8pt" space-after="3pt" keep-with-next="always">
      <xsl:value-of select="description"/>
    </fo:block>
    <fo:table table-layout="fixed">
      <fo:table-column column-width="0.4in"/>
      <fo:table-column column-width="0.45in"/>
      <fo:table-column column-width="2in"/>
      <xsl:if test="$showClass"><fo:table-column column-width="0.55in"/></xsl:if>
      <xsl:if test="$showAffiliation"><fo:table-column column-width="0.55in"/></xsl:if>
      <xsl:if test="$twoRuns">
        <fo:table-column column-width="0.7in"/>
        <fo:table-column column-width="0.7in"/>
      </xsl:if>
      <fo:table-column column-width="0.8in"/>
      <fo:table-column column-width="0.55in"/>
      <xsl:if test="$showRacePoints"><fo:table-column column-width="0.75in"/></xsl:if>
      <fo:table-header>
        <fo:table-row font-weight="bold" background-color="#dde4ee">
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Pos'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Bib'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Name'"/></xsl:call-template>
          <xsl:if test="$showClass">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Class'"/></xsl:call-template>
          </xsl:if>
          <xsl:if test="$showAffiliation">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Affil'"/></xsl:call-template>
          </xsl:if>
          <xsl:if test="$twoRuns">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Run 1'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Run 2'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          </xsl:if>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Total'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:call-template name="cell"><xsl:with-param name="text" select="'Points'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          <xsl:if test="$showRacePoints">
            <xsl:call-template name="cell"><xsl:with-param name="text" select="'Race Pts'"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
          </xsl:if>
        </fo:table-row>
      </fo:table-header>
      <fo:table-body>
        <xsl:apply-templates select="racerResult"/>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="racerResult">
    <xsl:variable name="c" select="key('competitor', @racerID)"/>
    <fo:table-row>
      <xsl:call-template name="cell">
        <xsl:with-param name="text">
          <xsl:value-of select="position"/>
          <xsl:if test="position/@tie = 'yes'">T</xsl:if>
        </xsl:with-param>
        <xsl:with-param name="align" select="'end'"/>
      </xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/bib"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      <xsl:call-template name="cell">
        <xsl:with-param name="text">
          <xsl:value-of select="concat($c/lastName, ', ', $c/firstName)"/>
          <xsl:if test="@ageClass"> (<xsl:value-of select="@ageClass"/>)</xsl:if>
        </xsl:with-param>
      </xsl:call-template>
      <xsl:if test="$showClass">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/class"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$showAffiliation">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/affiliation/@abbrev"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$twoRuns">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/run1"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
        <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/run2"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      </xsl:if>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="$c/result"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      <xsl:call-template name="cell"><xsl:with-param name="text" select="wcPoints"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      <xsl:if test="$showRacePoints">
        <xsl:call-template name="cell"><xsl:with-param name="text" select="racePoints"/><xsl:with-param name="align" select="'end'"/></xsl:call-template>
      </xsl:if>
    </fo:table-row>
  </xsl:template>

  <!-- one table cell; FOP 0.20.5 needs a block in every cell, even an empty one -->
  <xsl:template name="cell">
    <xsl:param name="text"/>
    <xsl:param name="align" select="'start'"/>
    <fo:table-cell padding-left="2pt" padding-right="4pt" padding-top="1pt" padding-bottom="1pt"
        border-bottom-width="0.5pt" border-bottom-style="solid" border-bottom-color="#cccccc">
      <fo:block text-align="{$align}"><xsl:value-of select="$text"/></fo:block>
    </fo:table-cell>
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

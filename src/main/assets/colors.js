{
  "screenBackgroundColor": {"type": 1, "color": "#F5F5F5", "center": "", "gradients": []},
  "navigationBarColor": {"type": 1, "color": "#ECEFF1", "center": "", "gradients": []},
  "navigationBarIconColor": {"type": 1, "color": "#37474F", "center": "", "gradients": []},
  "iconColor": {"type": 1, "color": "#37474F", "center": "", "gradients": []},
  "mainButtonColor": {"type": 1, "color": "#1976D2", "center": "", "gradients": []},
  "mainButtonHighlightedColor": {"type": 1, "color": "#0D47A1", "center": "", "gradients": []},
  "mainButtonFontColor": {"type": 1, "color": "#FFFFFF", "center": "", "gradients": []},
  "squareButtonHeighlightedColor": {"type": 1, "color": "#66BB6A", "center": "", "gradients": []},
  "switchColor": {"type": 1, "color": "#43A047", "center": "", "gradients": []},
  "tabSeperatorColor": {"type": 1, "color": "#BDBDBD", "center": "", "gradients": []},
  "tableSectionHeaderColor": {"type": 1, "color": "#CFD8DC", "center": "", "gradients": []},
  "textFieldBoarderColor": {"type": 1, "color": "#1976D2", "center": "", "gradients": []}
}

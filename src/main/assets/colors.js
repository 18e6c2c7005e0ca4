{
  "screenBackgroundColor": {"type": 1, "color": "#FFF3E0", "center": "", "gradients": []},
  "navigationBarColor": {"type": 1, "color": "#4E342E", "center": "", "gradients": []},
  "navigationBarIconColor": {"type": 1, "color": "#FFFFFF", "center": "", "gradients": []},
  "iconColor": {"type": 1, "color": "#4E342E", "center": "", "gradients": []},
  "mainButtonColor": {"type": 1, "color": "#EF6C00", "center": "", "gradients": []},
  "mainButtonHighlightedColor": {"type": 1, "color": "#E65100", "center": "", "gradients": []},
  "mainButtonFontColor": {"type": 1, "color": "#FFFFFF", "center": "", "gradients": []},
  "squareButtonHeighlightedColor": {"type": 1, "color": "#FFB74D", "center": "", "gradients": []},
  "switchColor": {"type": 1, "color": "#FB8C00", "center": "", "gradients": []},
  "tabSeperatorColor": {"type": 1, "color": "#BCAAA4", "center": "", "gradients": []},
  "tableSectionHeaderColor": {"type": 1, "color": "#D7CCC8", "center": "", "gradients": []},
  "textFieldBoarderColor": {"type": 1, "color": "#EF6C00", "center": "", "gradients": []}
}

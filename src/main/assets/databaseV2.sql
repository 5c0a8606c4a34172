INSERT INTO Item (nomeItem, resposta, total_vezes_respondido, resolucao) VALUES ('A baleia é um peixe.', 'F', 0, '');
INSERT INTO Item (nomeItem, resposta, total_vezes_respondido, resolucao) VALUES ('Brasília é a capital do Brasil.', 'V', 0, '');
INSERT INTO Item (nomeItem, resposta, total_vezes_respondido, resolucao) VALUES ('O ouro é um gás à temperatura ambiente.', 'F', 0, '');
